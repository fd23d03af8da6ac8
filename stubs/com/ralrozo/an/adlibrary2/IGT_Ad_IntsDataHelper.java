// Stand-in for the maker's ad library (adlibrary2) IGT_Ad_IntsDataHelper: the interstitial
// listener it declares.
package com.ralrozo.an.adlibrary2;

public class IGT_Ad_IntsDataHelper {

    public interface IGT_IntsAdListener {
        void IntsAdDisplayed();
        void IntsAdClosed();
        void IntsStartUpAdSkiped();
        void IntsBgScrClose();
        void IntsBgScrStart();
    }
}
