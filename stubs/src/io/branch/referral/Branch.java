package io.branch.referral;

/**
 * Stand-in for the Branch SDK's entry class: only the link callback the app implements.
 */
public class Branch {

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
