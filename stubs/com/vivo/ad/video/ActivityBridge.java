// Stand-in for the vivo ad SDK, which can't be had here: a video ad tied to the activity playing it.
package com.vivo.ad.video;

public interface ActivityBridge {
}
