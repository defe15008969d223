package com.bellevex.stub;

import com.google.gson.JsonObject;

/** Test-only access to the stand-in backend's users for the store-manager and gift tests. */
public final class GiftStubs {

    private GiftStubs() {
    }

    /** Gives the user (id or mobile) a certified store (status 6), as the store application would. */
    public static synchronized void certifiedStore(String mobile) {
        StubServer.User u = StubServer.byMobile(mobile);
        u.storeStatus = "6";
        u.storeId = "S" + u.id;
    }

    /** The user's id. */
    public static synchronized String userId(String mobile) {
        return StubServer.byMobile(mobile).id;
    }

    /** The user's coins. */
    public static synchronized int coins(String mobile) {
        return StubServer.byMobile(mobile).coins;
    }

    /** The first row of the table whose field has this value, or null. */
    public static synchronized JsonObject row(String table, String field, String value) {
        for (JsonObject o : StubServer.table(table)) {
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }
}
