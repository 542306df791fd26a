// Stand-in for the ad service's SDK, which is not rebuilt here: only the members the editor uses.
package com.facebook.ads;

public interface Ad {
}
