/* The stand-in server's routes: each area adds its class here. */
public class Routes {
    static void registerAll() {
        AdunionRoutes.register();
        DownloadRoutes.register();
        NoticeRoutes.register();
        OperateRoutes.register();
        UpgradeRoutes.register();
        ExtRoutes.register();
        QuickRoutes.register();
        RealNameRoutes.register();
        RechargeRoutes.register();
        AntiRoutes.register();
        AdRoutes.register(); // the ad SDK
        AccountRoutes.register(); // the sign-in (after RealNameRoutes, whose label-index it wraps)
        BindRoutes.register(); // the phone binding
    }
}
