// Stand-in for the app's backend: coupons, member cards, discount stores and the merchant's own store.
package com.bellevex.stub;

final class CardHandlers {

    private CardHandlers() {
    }

    static void register() {
    }
}
