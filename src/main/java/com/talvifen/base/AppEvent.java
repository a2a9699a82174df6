/*
 * Empty event type that the base activity's EventBus subscriber receives.
 */
package com.talvifen.base;

public class AppEvent {
}
