// Stand-in for Google Mobile Ads' query info: a fresh signal string per generation, for the format asked.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.UUID;

public class QueryInfo {
    private final String query;

    QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        MobileAds.answer(() -> callback.onSuccess(new QueryInfo(format.name().toLowerCase() + ":" + UUID.randomUUID())),
                error -> callback.onFailure(error.getMessage()));
    }
}
