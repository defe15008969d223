// Stand-in for the app's backend: the user's profile, album, QR card, VIP application, addresses, feedback and ratings.
package com.bellevex.stub;

final class UserHandlers {

    private UserHandlers() {
    }

    static void register() {
    }
}
