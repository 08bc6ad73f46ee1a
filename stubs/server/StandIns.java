/*
 * Starts and stops the server stand-ins together (Accounts, HallStandIn, ApiStandIn) and points the app at
 * them through the system property happy.apiBaseUrl, read once when happy.util.LiveApiUrls loads: so start
 * them before the app's classes load, and keep one set running per JVM (start() hands back the running one).
 */
package server;

public final class StandIns {
    private static StandIns running;

    public final Accounts accounts;
    public final HallStandIn hall;
    public final ApiStandIn api;
    public final VideoHallStandIn video;

    private StandIns() throws Exception {
        accounts = new Accounts();
        hall = new HallStandIn(accounts);
        api = new ApiStandIn(accounts);
        video = new VideoHallStandIn(accounts);
    }

    public static synchronized StandIns start() throws Exception {
        if (running != null) return running;
        StandIns s = new StandIns();
        s.hall.start();
        s.video.start();
        s.api.start(s.hall.port());
        System.setProperty("happy.apiBaseUrl", s.api.baseUrl());
        System.out.println("[stand-ins] api " + s.api.baseUrl() + ", hall 127.0.0.1:" + s.hall.port());
        running = s;
        return s;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.api.stop();
        running.hall.stop();
        running.video.stop();
        System.clearProperty("happy.apiBaseUrl");
        running = null;
    }
}
