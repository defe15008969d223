// Stand-in for the app's backend: orders and payments, sharing, reports, remarks, short links, adverts and web-page actions.
package com.bellevex.stub;

final class ServiceHandlers {

    private ServiceHandlers() {
    }

    static void register() {
    }
}
