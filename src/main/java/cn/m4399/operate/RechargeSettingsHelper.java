/*
 * Data is a plain holder filled by setters; apply passes it to the RechargeSettings instance
 * through setSettings.
 */
package cn.m4399.operate;

/**
 * Makes the settings that RechargeSettingsBuilder collected the current RechargeSettings.
 */
public class RechargeSettingsHelper {

    /**
     * No field is checked here; an unset field goes along with its default: null strings, false
     * flags and orientation 0.
     */
    public void apply(Data data) {
        RechargeSettings.getInstance().setSettings(data);
    }

    /**
     * The recharge settings: game, server, screen orientation and the over-amount (excess) pay flag.
     */
    public static class Data {
        /**
         * Has a setter but no getter in this class.
         */
        private boolean allowFlag;
        /**
         * Whether the over-amount (excess) pay is supported.
         */
        private boolean supportExcess;
        private String gameName;
        private String gameUnion;
        private String serverId;
        /**
         * Stays 0 unless set.
         */
        private int orientation;

        public void setAllowFlag(boolean allowFlag) {
            this.allowFlag = allowFlag;
        }

        public void setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
        }

        public boolean isSupportExcess() {
            return supportExcess;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameUnion(String gameUnion) {
            this.gameUnion = gameUnion;
        }

        public String getGameUnion() {
            return gameUnion;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerId() {
            return serverId;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getOrientation() {
            return orientation;
        }
    }
}
