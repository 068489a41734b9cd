package com.telvovia.stbemu.web;

/**
 * The proxy a portal asked for.
 */
public final class ProxyServer {
    /**
     * Host and port are stored as given; nothing here checks them.
     */
    final String host;
    final int port;

    public ProxyServer(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
