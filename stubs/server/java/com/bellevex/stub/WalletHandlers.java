// Stand-in for the app's backend: the wallet, bank cards and coins.
package com.bellevex.stub;

final class WalletHandlers {

    private WalletHandlers() {
    }

    static void register() {
    }
}
