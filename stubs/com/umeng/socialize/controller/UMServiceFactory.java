// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// hands out one service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		return services.computeIfAbsent(descriptor, d -> new UMSocialService());
	}
}
