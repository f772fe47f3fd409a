package yi;

import java.util.Map;

/**
 * options of a feed request.
 */
public class i_2 {
    /**
     * request headers.
     */
    public Map<String, String> b;
    /**
     * use the cache: send If-None-Match for a feed already loaded.
     */
    public boolean c = true;
    /**
     * force a refresh past the cache.
     */
    public boolean f;
}
