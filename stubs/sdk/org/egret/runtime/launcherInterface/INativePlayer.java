// Stand-in for the Egret native runtime (org.egret): the interface its message callbacks implement.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
