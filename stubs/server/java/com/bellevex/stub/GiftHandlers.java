// Stand-in for the app's backend: store branches and cashiers, giveaways, invitations and loans.
package com.bellevex.stub;

final class GiftHandlers {

    private GiftHandlers() {
    }

    static void register() {
    }
}
