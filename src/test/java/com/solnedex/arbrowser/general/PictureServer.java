/*
 * Starts a loopback HTTP server that answers one path with a blank PNG of the given size, so tests
 * can load images over HTTP without leaving the machine. The caller gets the running server and
 * must stop it.
 */
package com.solnedex.arbrowser.general;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Test helper: serves one PNG of the given size at the given path on 127.0.0.1. */
final class PictureServer {

	static HttpServer serve(String path, int width, int height) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system choose a free port, which callers read from getAddress(); a
		// backlog of 0 asks for the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(path, exchange -> {
			// The body length is known up front, so it is sent as a fixed Content-Length before
			// the bytes.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		return server;
	}
}
