package com.qingniu.scale.wsp.model.send;

/**
 * Stand-in for the maker's BLE library: a user slot sent to a WSP scale.
 */
public class VisitUser {
    private int userIndex;

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserIndex() {
        return userIndex;
    }
}
