// Stand-in for the Facebook SDK (not rebuilt here): a signed-in user's id, name and other fields.
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
    String getId();

    String getName();

    Map<String, Object> asMap();
}
