/*
 * Relays Google Mobile Ads query-info generation results to a QueryCallback: a failure passes on
 * the error text, and a success passes the placement ID given at construction with the query
 * string and the QueryInfo itself.
 */
package ralsavia;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.QueryCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {

   /**
    * Kept so a success can report which placement the query belongs to.
    */
   private String placementId;
   private QueryCallback listener;

   public QueryInfoCallback(String placementId, QueryCallback listener) {
      this.placementId = placementId;
      this.listener = listener;
   }

   @Override
   public void onFailure(final String error) {
      listener.onFailure(error);
   }

   @Override
   public void onSuccess(QueryInfo queryInfo) {
      listener.onSuccess(placementId, queryInfo.getQuery(), queryInfo);
   }
}
