/*
 * Builds requests aimed at the settlement server by supplying its host, port 80 and the "settle"
 * path prefix to the KORequest constructors. Most constructors forward straight to the matching
 * superclass constructor. The relative-URL ones fill in the settlement defaults, so callers pass
 * only the path.
 */
package cn.elreza.ko.net;

import cn.elreza.ko.log.Logger;

/**
 * 用于发送命令到结算服务器的请求类
 */
public class KOBattleRequest extends KORequest {

    private static final Logger LOG = Logger.getLogger(KOBattleRequest.class);

    /**
     * Default host for settlement requests. Constructors that fill in defaults pair it with
     * PORT_OPEN and PREFIX_BATTLE.
     */
    public static final String HOST_BATTLE = "http://sso.gamehost.example";

    public static final int PORT_OPEN = 80;

    public static final String PREFIX_BATTLE = "settle";

    public KOBattleRequest(final String relativeUrl) {
        super(HOST_BATTLE, PORT_OPEN, PREFIX_BATTLE, relativeUrl);
    }

    /**
     * When checkRelativeUrl is true, the string is treated as a path. After the superclass
     * constructor runs, host, port, prefix and the relative URL are overwritten with the
     * settlement defaults. When it is false, only the superclass's handling applies.
     */
    public KOBattleRequest(final String urlOrRelativeUrl, final boolean checkRelativeUrl) {
        super(urlOrRelativeUrl, checkRelativeUrl);
        if (checkRelativeUrl) {
            host = HOST_BATTLE;
            port = PORT_OPEN;
            prefix = PREFIX_BATTLE;
            mRelativeUrl = urlOrRelativeUrl;
        }
    }

    public KOBattleRequest(String host, int port) {
        super(host, port);
    }

    public KOBattleRequest(String host, int port, String prefix) {
        super(host, port, prefix);
    }

    public KOBattleRequest(String host, String prefix, String relativeUrl) {
        super(host, prefix, relativeUrl);
    }

    public KOBattleRequest(String host, int port, String prefix, String relativeUrl) {
        super(host, port, prefix, relativeUrl);
    }

}
