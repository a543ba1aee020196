// Stand-in for firebase remote config's ConfigContainer: one set of config values; the project
// reads none of its members.
package com.google.firebase.remoteconfig.internal;

/**
 * Unlike firebase's ConfigContainer, this holds no values.
 */
public class ConfigContainer {
}
