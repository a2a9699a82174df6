// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.config), not served by any registry: the
// privacy switches an app may override (the app keeps all defaults).
package xyz.adscope.amps.config;

public abstract class AMPSPrivacyConfig {
}
