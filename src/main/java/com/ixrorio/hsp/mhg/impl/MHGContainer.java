/*
 * Process-wide singleton that caches the launching server info map and the device UDID, holds the
 * two MobileIxrorio implementations, and keeps small session values such as phone number, auth
 * number, ranking size and minimized flag. getLaunchingServerInfoMap resolves a URL and fetches
 * through HttpUtil only when the cache is missing, forced, disabled or too old. setMobileIxrorio
 * with a game data interface must come first, because both the request parameters and the UDID
 * context come from it. Starting and stopping the activity-check timer share one lock, and a start
 * first stops any running task, so at most one timer is active.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.util.android.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;


public class MHGContainer
{
    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    public static final MHGContainer instance = new MHGContainer();

    
    /**
     * Can use the static constant declared below because static fields are set before any instance
     * field initializer runs.
     */
    private long lncRefreshTimeMillis = DEFAULT_LNC_REFRESH_TIME_MILLIS;
        
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long DEFAULT_LNC_REFRESH_TIME_MILLIS = 5 * 60 * 1000L;
    
	private MobileIxrorioImpl mobileIxrorio;
	private MobileIxrorioNomadImpl mobileIxrorioEx; 
		
	private Map<String, Object> launchingServerInfoMap;
	private String launchingServerUrl;
	/**
	 * volatile so a UDID computed on one thread is seen by others; two threads may still each
	 * compute it once.
	 */
	private volatile String udid;


    private String mRealMobileNumber = "";
    
    private int mAuthNo = 0;
    
    private Context context = null;
        
    private CheckActivityNumTask task;
    private Timer checkActivityNumTimer;
    
    /**
     * The default of 2 equals what setBaseNumActivity(1) would store, since that method stores
     * criteria + 1.
     */
    private int mCheckNumActivity = 2;
    
    private static class CheckActivityNumTask extends TimerTask
    {
    	Context context;
    	
    	CheckActivityNumTask(Context context)
    	{
    		this.context = context;
    	}
        @Override
        public void run()
        {
        }
    }
    
    public static MHGContainer getInstance() {
        return instance;
    }

    /**
     * Set to the request time after each fetch, whatever the fetch returned.
     */
    private long lncLastUpdated;

    private MHGContainer() {
	}
    
    public MobileIxrorioImpl getMobileIxrorio() {
        return this.mobileIxrorio;
    }

    public void setMobileIxrorio(MobileIxrorioImpl mobileIxrorio) {
        this.mobileIxrorio = mobileIxrorio;
    }
    
    public MobileIxrorioNomadImpl getMobileIxrorioEx() {
        return this.mobileIxrorioEx;
    }

    public void setMobileIxrorioEx(MobileIxrorioNomadImpl mobileIxrorioEx) {
        this.mobileIxrorioEx = mobileIxrorioEx;
    }

    /**
     * Zero or a negative value turns caching off, and every call to getLaunchingServerInfoMap then
     * fetches again.
     */
    public void setLNCRefreshTimeMillis(long milliSeconds) {
        this.lncRefreshTimeMillis = milliSeconds;
    }
    
	/**
	 * A non-empty targetUrl replaces the stored URL. Otherwise the stored URL is used, and when
	 * none is stored the default address is used and remembered.
	 */
	public synchronized Map<String, Object> getLaunchingServerInfoMap(String targetUrl, boolean forcedNewMap) {
        
	    String url;
	    if (targetUrl != null && !targetUrl.equals("")) {
	        this.launchingServerUrl = targetUrl;
	        url = targetUrl;
	    } else {
	        if (this.launchingServerUrl == null) {
	            url = Constants.DEFAULT_LAUNCHING_SERVER_URL;
	            this.launchingServerUrl = url;
	        } else {
	            url = this.launchingServerUrl;
	        }
	    }
        long currentTimeMillis = System.currentTimeMillis();
        // Fetches again when nothing is cached, when forced, when caching is off, or when the last
        // fetch is older than the interval. With the default 300000 ms, a call 300001 ms after the
        // last fetch fetches again, while one at exactly 300000 ms reuses the map.
        boolean getNew = launchingServerInfoMap == null || forcedNewMap || lncRefreshTimeMillis <= 0 || (currentTimeMillis - lncLastUpdated) > lncRefreshTimeMillis;
	    // Without a MobileIxrorio and its game data there is nothing to build the request from, so
	    // the cached map, possibly null, is returned even when getNew is true.
	    if (mobileIxrorio != null && mobileIxrorio.getGameDataInterface() != null) {
            if (getNew) {
            	Map<String, String> params = new LinkedHashMap<String, String>();
		    	params.put("gameNo",              String.valueOf(mobileIxrorio.getGameDataInterface().getGameNo()));
		    	params.put("gameClientVersion",   mobileIxrorio.getGameDataInterface().getGameVersion());
		    	params.put("market",              mobileIxrorio.getGameDataInterface().getMarketInfo());
		    	params.put("platformSdkVersion",  Constants.PLATFORM_SDK_VERSION);
		    	params.put("osType",              Constants.OS_TYPE);
		    	params.put("osVersion",           Constants.OS_SDK_VERSION);
		    	params.put("udid",                getUdid());

		    	// Whatever HttpUtil returns replaces the cache.
		    	launchingServerInfoMap = HttpUtil.getLaunchingServerInfoMap(url, params);
		    	lncLastUpdated = currentTimeMillis;
            }
	    }
	    // Once a map is present, a user still NOT_INITIALIZED is moved to OFFLINE; other states
	    // are left alone.
	    if (mobileIxrorio != null && launchingServerInfoMap != null) {
	        UserState userState = mobileIxrorio.getUserState(); 
	        if (userState.getConnectState() == UserState.ConnectState.NOT_INITIALIZED) {
                mobileIxrorio.setConnectState(UserState.ConnectState.OFFLINE);
            }
	    }
		return this.launchingServerInfoMap;
	}
	
	/**
	 * Returns only the cache, with no fetch and no URL change.
	 */
	public synchronized Map<String, Object> getLaunchingServerInfoMap() {
		return this.launchingServerInfoMap;
	}
	
    public void setLaunchingServerInfoMap(Map<String, Object> launchingServerInfoMap) {
		this.launchingServerInfoMap = launchingServerInfoMap;
	}

    public String getLaunchingServerUrl() {
    	return this.launchingServerUrl;
    }

    public void setLaunchingServerUrl(String url) {
    	this.launchingServerUrl = url;
    }
    
	/**
	 * Computed lazily from the game data context when there is one, or else from the context given
	 * to setContext. While no context is known it stays null and is tried again on the next call.
	 */
	public String getUdid() {
	    if (this.udid == null) {
	        Context context = null;
	        if (mobileIxrorio != null && mobileIxrorio.getGameDataInterface() != null) {
	            context = mobileIxrorio.getGameDataInterface().getContext();
	        } else {
	            context = this.context;
	        }

	        if (context != null) {
	            this.udid = EncryptUtil.getUdid(context);
	        }
	    }
		return udid;
	}

	public boolean isWifiConnected(){
		ConnectivityManager conMan =
		    (ConnectivityManager) mobileIxrorio.getGameDataInterface().
		    getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return netInfo != null && netInfo.isConnected();
	}

    
    public void setRealMobileNumber(String number) {
        mRealMobileNumber = number;
    }
    
    public String getRealMobileNumber() {
        return mRealMobileNumber;
    }

    public void setAuthNo(int no) {
        mAuthNo = no;
    }
    
    public int getAuthNo() {
        return mAuthNo;
    }
    
    public void resetData() {
        mRealMobileNumber = "";
        mAuthNo = 0;
    }
    
    public int getCheckNumActivity() {
    	return MHGContainer.getInstance().mCheckNumActivity;
	}
    
    /**
     * Stores criteria plus one, so getCheckNumActivity returns one more than was passed;
     * setBaseNumActivity(3) gives 4.
     */
    public void setBaseNumActivity(int criteria) {
    	MHGContainer.getInstance().mCheckNumActivity = criteria + 1;
	}
	
    private int mMaxRankingSize = 100;
    private String mAction = "";
    private String mCategory = "";
    
    public void setGameActivtyInfo(String action, String category) {
    	mAction = action;
    	mCategory = category;
    }
    
    public String getGameAction() {
    	return mAction;
    }
    
    public String getGameCategory() {
    	return mCategory;
    }

	
    public String getVersion() {
    	return Constants.PLATFORM_SDK_RELEASE_VERSION;
    }
    
    /**
     * Returns false for the five listed state strings and true for anything else, including null.
     */
    public boolean isServicableState(String state) {
    	if ("02".equals(state)
    			|| "04".equals(state)
    			|| "99".equals(state)
    			|| "91".equals(state)
    			|| "92".equals(state))
    		return false;
    	
    	return true;
    }

    public void setContext(Context context) {
    	this.context = context;
    }
    
    public Context getContext() {
    	return this.context;
    }
    
    public int getActiveCount() {
    	return 0;
	}

    public void setMaxRankingSize(int size) {
    	mMaxRankingSize = size;
    }

    public int getMaxRankingSize() {
    	return mMaxRankingSize;
    }
    
    /**
     * Any running task is cancelled first and only then is a non-positive interval rejected, so a
     * rejected call still leaves no timer running. The interval is in seconds: 5 schedules the
     * first run after 5000 ms and then one every 5000 ms.
     */
    public synchronized void startCheckActivityNumTask(long second) {
    	
		if(task != null){
			stopCheckActivityNumTask();
		}
		
		if(second <= 0)
			throw new IllegalArgumentException();
		
    	task = new CheckActivityNumTask(mobileIxrorio.getGameDataInterface().getContext());
        checkActivityNumTimer = new Timer();
        checkActivityNumTimer.schedule(task, second * 1000l, second * 1000l);
    }
    
    /**
     * Clearing both fields lets a later start build a fresh Timer, since a cancelled Timer cannot
     * schedule again.
     */
    public synchronized void stopCheckActivityNumTask()
    {
		if(task != null){
			checkActivityNumTimer.cancel();
			checkActivityNumTimer = null;
	    	task = null;
		}
    }


    private boolean mIsMinimized = false;
    public void setMinimize(boolean state) {
          mIsMinimized = state;
    }
    
    public boolean isMinimized() {
          return mIsMinimized;
      }

}
