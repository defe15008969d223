// Stand-in for ShareSDK's Platform: a share platform by name; authorize() marks it authorized (no account service
// runs here).
package cn.sharesdk.framework;

public class Platform {
    private final String name;
    private boolean authorized;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void authorize() {
        authorized = true;
    }
}
