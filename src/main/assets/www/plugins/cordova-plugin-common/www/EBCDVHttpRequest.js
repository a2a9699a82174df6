cordova.define('cordova-plugin-common.EBCDVHttpRequest', function (require, exports, module) {
    var exec = require('cordova/exec');

    // Runs the native action of the EBCDVHttpRequest plugin; args is the argument array it receives.
    module.exports = {
        call: function (action, args, success, error) {
            exec(success, error, 'EBCDVHttpRequest', action, args || []);
        }
    };
});
