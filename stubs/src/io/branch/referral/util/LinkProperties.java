package io.branch.referral.util;

import java.util.HashMap;

/**
 * Stand-in for Branch's link properties: the channel and the control parameters of a link.
 */
public class LinkProperties {

    private String channel;
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }
}
