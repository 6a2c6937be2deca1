package com.ai.bmg.bcof.cmpt.boot.springmvc.keepalive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.coyote.http11.Http11NioProtocol;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class WebServerConfigurationTest {

	static void assertKeepAlive(ServletWebServerApplicationContext context, int keepAliveTimeout, int maxKeepAliveRequests) {
		Http11NioProtocol protocol = (Http11NioProtocol) ((TomcatWebServer) context.getWebServer()).getTomcat().getConnector().getProtocolHandler();
		assertEquals(keepAliveTimeout, protocol.getKeepAliveTimeout());
		assertEquals(maxKeepAliveRequests, protocol.getMaxKeepAliveRequests());
	}

	@Test
	void defaultsApplyWhenNotSet(@Autowired ServletWebServerApplicationContext context) {
		assertKeepAlive(context, 30000, 10000);
	}

	@Nested
	@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = { "bmg.server.keepAliveTimeOut=12345", "bmg.server.maxKeepAliveRequests=67" })
	class WhenSet {

		@Test
		void settingsReachTheConnector(@Autowired ServletWebServerApplicationContext context) {
			assertKeepAlive(context, 12345, 67);
		}
	}
}
