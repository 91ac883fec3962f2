// Stand-in for the Vidyo SDK's Participant: another party in the conference room, named by the
// display name it connected with.
package com.vidyo.VidyoClient.Endpoint;

public class Participant {
    private final String name;
    private final String userId;

    public Participant(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }
}
