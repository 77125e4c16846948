package unnamed;

/**
 * Asks the device to open a URL, on its own thread.
 */
final class UrlLauncher implements Runnable {
    private String url;

    UrlLauncher(String url) {
        this.url = url;
    }

    public final void run() {
        try {
            // GameMidlet.instance must be set by now. Any failure is only printed.
            GameMidlet.instance.platformRequest(this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
