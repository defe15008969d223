// Stand-in for the app's backend: posts, likes, comments, matches, chat-side user relations, maps and searches (the Have/Want tabs, home, to-do, drawer).
package com.bellevex.stub;

final class PostHandlers {

    private PostHandlers() {
    }

    static void register() {
    }
}
