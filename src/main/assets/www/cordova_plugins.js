cordova.define('cordova/plugin_list', function (require, exports, module) {
    module.exports = [
        {
            id: 'cordova-plugin-common.EbeiPlugins',
            file: 'plugins/cordova-plugin-common/www/EbeiPlugins.js',
            pluginId: 'cordova-plugin-common',
            clobbers: ['EbeiPlugins']
        },
        {
            id: 'cordova-plugin-common.EBBusinessHandler',
            file: 'plugins/cordova-plugin-common/www/EBBusinessHandler.js',
            pluginId: 'cordova-plugin-common',
            clobbers: ['EBBusinessHandler']
        },
        {
            id: 'cordova-plugin-common.EBCDVHttpRequest',
            file: 'plugins/cordova-plugin-common/www/EBCDVHttpRequest.js',
            pluginId: 'cordova-plugin-common',
            clobbers: ['EBCDVHttpRequest']
        },
        /*the npm plugins: the build puts their modules here*/
    ];
    module.exports.metadata = {
        'cordova-plugin-common': '1.0.0'
    };
});
