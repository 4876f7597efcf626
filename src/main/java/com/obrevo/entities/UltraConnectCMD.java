/*
 * Names the string commands exchanged for capability and joystick control, split into two enums by
 * which side sends them. Each constant pairs a call command string with a result command string,
 * and in every constant here the result string is empty.
 */
package com.obrevo.entities;

public final class UltraConnectCMD {

    /**
     * 指挥端，发送。游戏端，收到
     */
    public enum Owner {
        /**
         * 有权限发送更改游戏权限指令
         */
        SET_CAPABILITY("SetCapability", ""),
        /**
         * The SWITCH and PERMIT_REQUEST variants follow the same pattern for the switch capability
         * and for granting a guest's request.
         */
        SET_SWITCH_CAPABILITY("SetSwitchCapability", ""),
        PERMIT_REQUEST_CAPABILITY("RequestCapabilityPermit", ""),
        PERMIT_REQUEST_SWITCH_CAPABILITY("RequestSwitchCapabilityPermit", ""),

        /**
         * 移动光标
         */
        SET_JOYSTICK("SetJoystick", ""),
        SET_SWITCH_JOYSTICK("SetSwitchJoystick", ""),
        PERMIT_REQUEST_JOYSTICK("RequestJoystickPermit", ""),
        PERMIT_REQUEST_SWITCH_JOYSTICK("RequestSwitchJoystickPermit", ""),
        ;

        /**
         * callCmd is the command name that is actually sent; resultCmd is empty for all eight
         * constants, so getResultCmd returns "".
         */
        private final String callCmd;
        private final String resultCmd;

        Owner(String callCmd, String resultCmd) {
            this.callCmd = callCmd;
            this.resultCmd = resultCmd;
        }

        public final String getCallCmd() {
            return callCmd;
        }

        public final String getResultCmd() {
            return resultCmd;
        }
    }

    /**
     * Each Guest call string has a counterpart in Owner with "Permit" appended, for example
     * "RequestCapability" and "RequestCapabilityPermit".
     */
    public enum Guest {
        /**
         * 无权限用户发送申请权限的请求，游戏中的有权限者收到
         */
        REQUEST_CAPABILITY("RequestCapability", ""),
        REQUEST_SWITCH_CAPABILITY("RequestSwitchCapability", ""),
        REQUEST_JOYSTICK("RequestJoystick", ""),
        REQUEST_SWITCH_JOYSTICK("RequestSwitchJoystick", ""),
        ;

        /**
         * As in Owner, resultCmd is the empty string for every constant.
         */
        private final String callCmd;
        private final String resultCmd;

        Guest(String callCmd, String resultCmd) {
            this.callCmd = callCmd;
            this.resultCmd = resultCmd;
        }

        public final String getCallCmd() {
            return callCmd;
        }

        public final String getResultCmd() {
            return resultCmd;
        }
    }

}
