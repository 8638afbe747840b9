/*
 * Exercises NetworkHandler requests that no screen test reaches, plus its two response checks, and
 * records every listener call as a string in heard. Each request gets its own id, and answer(id)
 * waits for the next recorded entry, asserts that it is a result for that id, and strips the
 * prefix so the JSON can be parsed. Order matters: the comment insert and delete act on the
 * tutorial read just before, so its comment count goes 1, 2, 1. The response checks are called
 * directly with prepared strings, and everything the listener heard is compared in call order.
 */
package com.veldador.beautipop.network;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.RequestParams;
import com.veldador.beautipop.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calls no screen makes, and how answers reach a listener. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHandlerTest {
    /**
     * Entries are appended in the order the listener is called and taken from the front by next(),
     * so the list works as a queue.
     */
    private final List<String> heard = new ArrayList<>();
    private NetworkHandler handler;

    /** Writes down what it is handed: "result:<id>:<answer>", "resultError:<id>" or "error:<id>". */
    private final NetworkHandler.ResultListener listener = new NetworkHandler.ResultListener() {
        public void resultError(int id) {
            heard.add("resultError:" + id);
        }

        // An answer whose text is "throw" makes getResult fail; in responseChecksHandOnTheAnswer
        // such calls show up as resultError entries instead of results.
        public void getResult(int id, Object result) throws JSONException {
            if (result.toString().equals("throw")) {
                throw new JSONException("unreadable");
            }
            heard.add("result:" + id + ":" + result);
        }

        public void error(int id) {
            heard.add("error:" + id);
        }
    };

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        handler = NetworkHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void remainingCallsReachTheirEndpoints() throws JSONException {
        // Each call uses its own id, so the id in the recorded entry ties an answer to its
        // request.
        handler.requestGetProductOnSale(1, listener);
        JSONArray sale = new JSONArray(answer(1));
        assertEquals(4, sale.length());
        assertEquals("102", sale.getJSONObject(0).getString("product_id"));

        handler.requestGetProduct(2, params("product_id", "104"), listener);
        assertEquals("Lip Tint Pink", new JSONObject(answer(2)).getString("name"));
        // An unknown product id comes back through resultError rather than getResult, so the entry
        // is read with next() instead of answer().
        handler.requestGetProduct(3, params("product_id", "999"), listener);
        assertEquals("resultError:3", next());

        handler.requestGetTutorialDetail(4, params("id", "1"), listener);
        JSONObject tutorial = new JSONObject(answer(4));
        assertEquals("Applying upper lashes", tutorial.getJSONObject("tutorial").getString("title"));
        assertEquals(1, tutorial.getJSONArray("comment").length());

        RequestParams comment = params("tutorial_id", "1");
        comment.put("user_id", "mina@example.com");
        comment.put("contents", "Thanks");
        handler.requestInsertTutorialComment(5, comment, listener);
        JSONArray comments = new JSONObject(answer(5)).getJSONArray("comment");
        assertEquals("Thanks", comments.getJSONObject(1).getString("contents"));

        RequestParams delete = params("tutorial_id", "1");
        // The delete names the id of the comment the insert just added, so the count drops back to
        // one.
        delete.put("id", comments.getJSONObject(1).getString("id"));
        handler.requestDeleteTutorialComment(6, delete, listener);
        assertEquals(1, new JSONObject(answer(6)).getJSONArray("comment").length());

        handler.requestGetGallery(7, listener);
        assertEquals("3", new JSONArray(answer(7)).getJSONObject(0).getString("id"));

        handler.requestGetUpdateVersion(8, listener);
        assertEquals("1.2.0", new JSONObject(answer(8)).getString("version"));
    }

    @Test
    public void responseChecksHandOnTheAnswer() {
        // Only result_code 1 with reason_code 0 hands result on, here the array [5]; result_code
        // -1, a non-zero reason_code, text that is not JSON and a listener that throws all end in
        // resultError.
        handler.responseCheck(1, "{\"result_code\":1,\"reason_code\":0,\"result\":[5]}", listener);
        handler.responseCheck(2, "{\"result_code\":-1,\"reason_code\":0,\"result\":\"\"}", listener);
        handler.responseCheck(3, "{\"result_code\":1,\"reason_code\":2,\"result\":\"\"}", listener);
        handler.responseCheck(4, "not json", listener);
        handler.responseCheck(5, "{\"result_code\":1,\"reason_code\":0,\"result\":\"throw\"}", listener);
        // beautiPopNotiResponseCheck passes the raw text on without parsing it, so "raw answer"
        // reaches getResult unchanged, while a throwing listener turns into resultError:7.
        handler.beautiPopNotiResponseCheck(6, "raw answer", listener);
        handler.beautiPopNotiResponseCheck(7, "throw", listener);
        // No "error:" entry appears, so none of these inputs reach the listener's error method.
        assertEquals(List.of("result:1:[5]", "resultError:2", "resultError:3", "resultError:4", "resultError:5",
                "result:6:raw answer", "resultError:7"), heard);
    }

    private static RequestParams params(String key, String value) {
        RequestParams params = new RequestParams();
        params.put(key, value);
        return params;
    }

    private String next() {
        // Waiting for at least one entry before removing the oldest means a reply that has not
        // arrived yet is waited for, instead of failing on an empty list.
        AppTestSupport.await(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /** The answer handed to getResult for this call. */
    private String answer(int id) {
        String prefix = "result:" + id + ":";
        String heardNow = next();
        // Only as many characters as the entry has are compared, so a short entry such as
        // "error:9" (7 characters against the 9 of "result:9:") fails this assertion with a
        // readable message instead of throwing in substring.
        assertEquals(prefix, heardNow.substring(0, Math.min(prefix.length(), heardNow.length())));
        return heardNow.substring(prefix.length());
    }
}
