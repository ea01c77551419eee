/*
 * Declares an empty abstract class that contributes no fields or methods.
 */
package cz.evdatec.google_analytics_legacy;

public abstract class PluginSupport {
}
