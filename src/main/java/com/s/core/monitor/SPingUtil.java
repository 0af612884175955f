package com.s.core.monitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

/** Runs the system ping. */
public class SPingUtil {

    /**
     * The host name of a URL ("http://api.demo.example:1234/f/de/?123") or of a host with a port
     * ("api.demo.example:1234"); null when there is none.
     */
    public static String getDomain(String host) {
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        String text = host.trim();
        if (!text.contains("://")) {
            text = "http://" + text;
        }
        try {
            return new URI(text).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String createSimplePingCommand(int count, int interval, String domain) {
        return "ping -c " + count + " -i " + interval + " " + domain;
    }

    /** The command's whole output; empty when it cannot run. */
    public static String ping(String command) {
        StringBuilder sb = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
