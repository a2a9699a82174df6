cordova.define('cordova-plugin-common.EBBusinessHandler', function (require, exports, module) {
    var exec = require('cordova/exec');

    // Runs the native action of the EBBusinessHandler plugin; args is the argument array it receives.
    module.exports = {
        call: function (action, args, success, error) {
            exec(success, error, 'EBBusinessHandler', action, args || []);
        }
    };
});
