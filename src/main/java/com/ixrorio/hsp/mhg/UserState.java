/*
 * Keeps a user's connection state together with an error code, error detail and launching state,
 * and defines the launching result codes as int constants. Instances are plain mutable holders.
 * MHGContainer asks for OFFLINE whenever it finds NOT_INITIALIZED after a launching server map has
 * been obtained.
 */
package com.ixrorio.hsp.mhg;

public class UserState {
    public static final int LAUNCHING_OK                     =   0;
    public static final int LAUNCHING_GAME_INFO_FAIL         =   1;
    public static final int LAUNCHING_CLIENT_VERSION_FAIL    =   2;
    public static final int LAUNCHING_CLIENT_LATESET_VERSION_EXIST = 3;   
    public static final int LAUNCHING_IXRORIO_INSPECTION     =   4;
    /**
     * Values 4, 8 and 16 are distinct powers of two, unlike the sequential codes around them.
     */
    public static final int LAUNCHING_GAME_INSPECTION        =   8;
    public static final int LAUNCHING_PLATFORM_INSPECTION    =  16;
    public static final int LAUNCHING_BLOCKED_DEVICE         =  91;
    public static final int LAUNCHING_NOT_USABLE_DEVICE		 =  92;
    public static final int LAUNCHING_INTERNAL_ERROR		 =  99;
    public static final int LAUNCHING_ACCESS_DENIED          = 255;

    public static enum ConnectState {
        NOT_INITIALIZED,
        ONLINE,
        SUSPENDED,
        OFFLINE, 
        ONLINE_FIRST_LOGIN, 
        NOMAD_FAIL, 
        LAUNCHING_SERVER_FAIL, 
        SILOS_FAIL,
        UNKNOWN_EXCEPTION        
    }
        
    private UserState.ConnectState connectState; 
    private int errorCode;
    private String errorDetail;
    private int launchingState;
    
    /**
     * A new instance starts OFFLINE, not NOT_INITIALIZED, with both codes at zero (the
     * LAUNCHING_OK value) and errorDetail left null.
     */
    public UserState() {
    	connectState = UserState.ConnectState.OFFLINE;
        errorCode = 0;
        launchingState = 0;
    }

    public UserState.ConnectState getConnectState() {
        return this.connectState;
    }
    
    public void setConnectState(UserState.ConnectState state) {
        this.connectState = state;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
    
    public void setErrorDetail(String detail) {
        this.errorDetail = detail;
    }

    public void setLaunchingState(int state) {
        this.launchingState = state;
    }
    
    public int getLaunchingState() {
        return this.launchingState;
    }
    

    @Override
    public String toString() {
        // launchingState is left out of the text, and a null errorDetail is appended as the word
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("{ connectState=").append(this.connectState.name());
        sb.append(", errorCode=").append(this.errorCode);
        sb.append(", errorDetail=").append(errorDetail).append(" }");
        
        return sb.toString();
    }
}
