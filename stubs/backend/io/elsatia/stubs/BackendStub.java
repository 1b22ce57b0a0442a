/*
 * Stand-in for the maker's backend (BuildConfig.API_BASE_URL), which can't be had here. It serves
 * the three functions the app calls (data/api/ElsaTiaApi.kt) under /functions/v1:
 *  - device-identity registers a device: one stable device code per native_identifier, kept in
 *    memory, with is_new true only the first time;
 *  - license-status always answers an inactive licence;
 *  - tv-playlist answers as for an inactive licence (403, see data/api/TvPlaylist.kt).
 * Start it with `java stubs/backend/io/elsatia/stubs/BackendStub.java [port]` and point the app at it with the system
 * property elsatia.api.baseUrl=http://localhost:<port>/functions/v1. Tests start it in-process.
 */
package io.elsatia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub implements AutoCloseable {
  private static final Pattern IDENTIFIER = Pattern.compile("\"native_identifier\"\\s*:\\s*\"([^\"]*)\"");
  private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  private final Map<String, String> deviceCodes = new ConcurrentHashMap<>();
  private final SecureRandom random = new SecureRandom();
  private final HttpServer server;

  public BackendStub(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/functions/v1/", this::handle);
    server.start();
  }

  /** Base URL for the app's elsatia.api.baseUrl setting. */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/functions/v1";
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Matcher identifier = IDENTIFIER.matcher(body);
    String function = exchange.getRequestURI().getPath().substring("/functions/v1/".length());
    if (!"POST".equals(exchange.getRequestMethod()) || !identifier.find() || identifier.group(1).isEmpty()) {
      answer(exchange, 400, "{\"error\":\"native_identifier fehlt\"}");
      return;
    }
    switch (function) {
      case "device-identity" -> {
        boolean isNew = !deviceCodes.containsKey(identifier.group(1));
        String code = deviceCodes.computeIfAbsent(identifier.group(1), id -> newCode());
        answer(exchange, 200, "{\"device_code\":\"" + code + "\",\"is_new\":" + isNew + "}");
      }
      case "license-status" -> answer(exchange, 200, "{\"active\":false,\"type\":null,\"ends_at\":null}");
      case "tv-playlist" -> answer(exchange, 403, "{\"error\":\"license_inactive\"}");
      default -> answer(exchange, 404, "{\"error\":\"unknown function\"}");
    }
  }

  /** Eight letters in two groups, e.g. K7QM-4XTA, without easily confused characters. */
  private String newCode() {
    StringBuilder code = new StringBuilder();
    for (int i = 0; i < 8; i++) {
      if (i == 4) code.append('-');
      code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
    }
    return code.toString();
  }

  private static void answer(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
    System.out.println("Backend stand-in at " + stub.baseUrl());
  }
}
