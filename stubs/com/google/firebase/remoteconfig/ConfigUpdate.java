// Stand-in for firebase remote config's ConfigUpdate (the firebase plug-ins are not rebuilt): one
// update of the remote config; the project reads none of its members.
package com.google.firebase.remoteconfig;

/**
 * Unlike firebase's ConfigUpdate, this has no getUpdatedKeys.
 */
public final class ConfigUpdate {
}
