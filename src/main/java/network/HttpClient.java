/*
 * Sends one RequestParams synchronously over HttpURLConnection and hands a ResponseCallback.Result
 * to the request's callback, if it has one. The method and the plan string pick the wire format:
 * POST bodies are CustomBase64-encoded params, raw JSON of getParams(), or URL-encoded JSON; other
 * methods put the parameters in the query string. The common parameters come from
 * RequestParams.buildCommonParams, which writes device fields into the request's header map, so
 * that map, not getParams(), is what most formats send. Network, HTTP and parse outcomes are
 * folded into small integer result codes.
 */
package network;

import app.ads.CustomBase64;
import app.sysmon.ParamsBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {
  protected boolean active = true;
    
  /**
   * Blocks on network I/O; Android raises NetworkOnMainThreadException for network use on the main
   * thread, which here would end as code 6.
   */
  public void send(final RequestParams request) {
        ResponseCallback.Result result = null;
        // The message is built but never written; building it also fills in the common parameters
        new StringBuilder().append("request :").append(request.buildCommonParams().toString());
        // Everything from here to the response is guarded; the buildCommonParams call above is
        // not, so a request without a Context throws out of send before any callback runs.
        try {
          HttpURLConnection connect = null;
  
          // A null method makes equals throw, which the generic catch turns into code 6; any
          // method other than "POST" takes the query-string path below.
          if (request.getMethod().equals("POST")) {
              // Plans are compared exactly; "Normal" (the default) and any unknown plan fall to
              // the last branch.
              if (request.getPlan().equals("Plan_1")) {
                  StringBuilder builderparams = new StringBuilder();
                  builderparams.append("params");
                  builderparams.append("=");
                  // Calls buildCommonParams again, refreshing the timetamp entry; the encoded
                  // value is appended without URL-encoding.
                  builderparams.append(CustomBase64.encodeParamsBase64(request.buildCommonParams()));
                  new StringBuilder().append("builderparams: ").append(builderparams);
                  connect = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                  connect.setReadTimeout(10000);
                  connect.setConnectTimeout(10000);
                  connect.setRequestMethod(request.getMethod());
                  connect.setDoOutput(true);
                  // Writing the body sends the request; the reply is read later through
                  // getInputStream.
                  connect.getOutputStream().write(builderparams.toString().getBytes());
              } else if (request.getPlan().equals("PROTO_JSON")) {
                  new StringBuilder().append("request Plan_JSON:").append(request.getParams().toString());
                  // Sends getParams() as the whole body, with no "params=" prefix and without the
                  // common device parameters.
                  String putString = new JSONObject(request.getParams()).toString();
                  connect = (HttpURLConnection) new URL(request.getUrl()).openConnection();
              connect.setReadTimeout(10000);
              connect.setConnectTimeout(10000);
              connect.setRequestMethod(request.getMethod());
              connect.setDoOutput(true);
              connect.getOutputStream().write(("" + putString).getBytes());
              } else {
                  // URL-encoded so the JSON fits a form body, e.g. {"a":"b c"} becomes
                  // %7B%22a%22%3A%22b+c%22%7D.
                  String json = new JSONObject(request.buildCommonParams()).toString();
                  String encodedJson = URLEncoder.encode(json, "UTF-8");
                  connect = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                  connect.setReadTimeout(10000);
                  connect.setConnectTimeout(10000);
                  connect.setRequestMethod(request.getMethod());
                  connect.setDoOutput(true);
                  connect.getOutputStream().write(("params=" + encodedJson).getBytes());
              }
          } else {
              // Builds key=value pairs joined by &, e.g. a=1 and b="x y" give a=1&b=x+y; order
              // follows HashMap iteration and is not fixed, and keys are not encoded.
              StringBuilder sb = new StringBuilder();
              for (Map.Entry<String, String> entry : request.buildCommonParams().entrySet()) {
                  if (entry.getValue() == null) {
                      // Writes through to the request's header map, so the "" stays there;
                      // URLEncoder.encode throws on null.
                      entry.setValue("");
                  }
                  sb.append(entry.getKey());
                  sb.append("=");
                  sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                  sb.append("&");
              }
  
              // Drops the trailing &; an empty map leaves sb empty and the URL ends in a bare "?".
              if (sb.length() > 0) {
                  sb.deleteCharAt(sb.length() - 1);
              }
  
              if (request.getPlan().equals("Plan_1")) {
                  String encodedParams = CustomBase64.encodeParamsBase64(request.buildCommonParams());
                  // Plan_1 sends the whole map as one params value, URL-encoded so characters such
                  // as + or = in the CustomBase64 output survive the query string.
                  connect = (HttpURLConnection) new URL(request.getUrl() + "?params=" + URLEncoder.encode(encodedParams, "UTF-8")).openConnection();
              }else {
                  connect = (HttpURLConnection) new URL(request.getUrl() + "?" + sb.toString()).openConnection();
              }
  
              connect.setReadTimeout(10000);
              connect.setConnectTimeout(10000);
              connect.setRequestMethod(request.getMethod());
          }
  
          // HttpURLConnection throws IOException here for HTTP status 400 or above, so such
          // replies end as code 5, not in the code 3 branch below.
          InputStream inputStream = connect.getInputStream();
          int code = connect.getResponseCode();
  
          // Decoded once at the end, so a character split between reads stays whole.
          ByteArrayOutputStream output = new ByteArrayOutputStream();
          // 1 MiB per read; the loop handles any body length, this only caps how much each read
          // takes.
          byte[] buffer = new byte[1024 * 1024];
          int size;
  
          while ((size = inputStream.read(buffer)) != -1) {
              output.write(buffer, 0, size);
          }
          inputStream.close();
  
          new StringBuilder().append("Response URL :").append(request.getUrl());
          new StringBuilder().append("Code : ").append(code);
          new StringBuilder().append("Json : ").append(output.toString());
          // Only 200 and 302 are parsed as a normal reply; other codes below 400, e.g. 201, go to
          // code 3.
          if (code == HttpURLConnection.HTTP_OK
                  || code == HttpURLConnection.HTTP_MOVED_TEMP) {
              JSONObject json = null;
              if(request.getPlan().equals("Plan_1")){
                  // Plan_1 replies pass through CustomBase64.decodeCustomBase64 before parsing;
                  // other plans parse the body text directly.
                  json = new JSONObject(CustomBase64.decodeCustomBase64(output.toString().getBytes()));
              }else{
                  json = new JSONObject(output.toString());
              }
              // getInt throws JSONException when "status" is missing or not numeric, and a
              // non-JSON body fails in the constructor; both end as code 6.
              int status = json.getInt("status");
              // Server status 1 maps to result code 0; any other status is passed through
              // unchanged as the result code.
              if (status == 1) {
                  result = new ResponseCallback.Result(
                      0, json);
              } else {
                  result = new ResponseCallback.Result(
                      status,
                      json);
              }
          } else {
              // These replies still need a JSON body; if it does not parse, the result is code 6
              // instead of 3.
              JSONObject json = new JSONObject(output.toString());
              result = new ResponseCallback.Result(
                      3,
                      json);
          }
      } catch (ProtocolException e) {
          // ProtocolException and SocketTimeoutException both extend IOException, so these catches
          // must stay before the IOException one or they would end as code 5; an unsupported
          // method such as "PATCH" fails in setRequestMethod here.
          new StringBuilder().append("_connect throw ProtocolException ")
                  .append(e);
          result = new ResponseCallback.Result(
                  4,
                  new ParamsBuilder()
              .putString("msg", "connect throw ProtocolException").build());
      } catch (SocketTimeoutException e) {
          // Raised when the 10-second connect or read timeout set above expires.
          new StringBuilder().append("_connect throw SocketTimeoutException ")
                  .append(e);
          result = new ResponseCallback.Result(
                  2,
                  new ParamsBuilder()
              .putString("msg", "connect throw SocketTimeoutException").build());
      } catch (IOException e) {
          new StringBuilder().append("_connect throw IOException ")
                  .append(e);
          result = new ResponseCallback.Result(
                  5,
                  new ParamsBuilder().putString("msg", "connect throw IOException").build());
      } catch (Exception e) {
          // Catches the rest, such as JSONException from parsing and NullPointerException from a
          // null method or plan.
          new StringBuilder().append("_connect throw Exception ").append(e);
          result = new ResponseCallback.Result(
                  6,
                  new ParamsBuilder().putString("msg", "connect throw Exception").build());
      }
      // result is non-null here, since each path through the try and each catch assigns it.
      if (request.getCallback() != null) {
          try {
              // Exceptions from the callback, its declared JSONException included, are caught so
              // they never escape send.
              request.getCallback().onResponse(result);
          } catch (Exception e) {
              new StringBuilder().append(request.getUrl())
                      .append(" onResponse throw Exception ").append(e);
          }
      }
    }

}
