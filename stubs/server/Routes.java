/* The stand-in server's routes: each area adds its class here. */
public class Routes {
    static void registerAll() {
        AdunionRoutes.register();
        StubServer.route("/ping", request -> "{\"code\":200,\"message\":\"pong\"}");
        DownloadRoutes.register();
        NoticeRoutes.register();
        OperateRoutes.register();
        UpgradeRoutes.register();
        ExtRoutes.register();
        QuickRoutes.register();
        RealNameRoutes.register();
        RechargeRoutes.register();
        AntiRoutes.register();
        AdRoutes.register(); // adfmt: the ad SDK
        AccountRoutes.register(); // jobsa: the sign-in (after RealNameRoutes, whose label-index it wraps)
        BindRoutes.register(); // jobsb: the phone binding
    }
}
