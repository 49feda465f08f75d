/*
 * Reports ad revenue to the AppsFlyer ad revenue SDK through a single shared instance that is
 * created on first use. initialize must run first, and its context must be an Application because
 * it is cast to one. Each revenue report adds a placement to the caller's map, taken from the ad
 * config's channel name on first use. It then picks a mediation network from the map's "ad_plan"
 * entry, defaulting to AppLovin MAX, and logs the amount in US dollars.
 */
package adrevenue;

import android.app.Application;
import android.content.Context;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;

import app.sysmon.AdConfig;

public class AppsFlyerAdapter {

    /**
     * An empty string means the placement has not been looked up yet; getPlacement fills it in.
     */
    String placement = "";

    private static class InstanceHolder {
        private static AppsFlyerAdapter instance = new AppsFlyerAdapter();
    }
    public static AppsFlyerAdapter getInstance(){
        return AppsFlyerAdapter.InstanceHolder.instance;
    }

    private AppsFlyerAdapter() {
    }

    /**
     * While the cached value is still empty, the channel name is read again on each call, so an
     * empty channel name is fetched every time.
     */
    public String getPlacement(){
        if("".equals(placement)){
            placement = AdConfig.getInstance().getChannelName();
        }
        return placement;
    }


    public void initialize(Context context){

        try{
            AppsFlyerAdRevenue.initialize(
                    new AppsFlyerAdRevenue.Builder((Application) context)
                            .build()
            );

        }catch (Exception e){
            e.getMessage();
        }

    }

    public void trackAdRevenue(Map<String, String> logInfo, String adSource, double revenue){

        try {
            // This writes into the caller's map, and the same map goes to the SDK as extra
            // parameters.
            logInfo.put("placement",this.getPlacement());

            String adPlan = logInfo.get("ad_plan");
            MediationNetwork mediationNetwork = MediationNetwork.applovinmax;

            if ("admob".equals(adPlan)){
                mediationNetwork = MediationNetwork.googleadmob;
                adSource = "Admob Network";
            }
            else if ("ironsource".equals(adPlan)){
                mediationNetwork = MediationNetwork.googleadmob;
                adSource = "tencent";
            }

            AppsFlyerAdRevenue.logAdRevenue(adSource, mediationNetwork, Currency.getInstance(Locale.US), revenue, logInfo);
            new StringBuilder().append("---adSource---").append("2").append("--------").append(adSource);

        } catch (Exception ignored) {

        }
    }



}
