/*
 * Sets the keep-alive timeout and the maximum keep-alive requests of the embedded Tomcat connector
 * from the properties bmg.server.keepAliveTimeOut and bmg.server.maxKeepAliveRequests. When a
 * property is empty, the defaults are 30000 ms and 10000 requests. Spring Boot calls customize on
 * the web server factory, which registers a connector customizer that applies the values when the
 * connector is built.
 */
package com.ai.bmg.bcof.cmpt.boot.springmvc.keepalive;

import com.ai.bmg.bcof.engine.context.BcofContext;

import org.apache.catalina.connector.Connector;
import org.apache.commons.lang.StringUtils;
import org.apache.coyote.http11.Http11NioProtocol;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.embedded.tomcat.TomcatConnectorCustomizer;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.ConfigurableWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.stereotype.Component;

@Component
public class WebServerConfiguration implements WebServerFactoryCustomizer<ConfigurableWebServerFactory>{
	
	@Autowired
	private BcofContext context;

	@Override 
	public void customize(ConfigurableWebServerFactory factory) {
		// Both properties are read once, through the static context factory, when the factory is
		// customized. The inner customizer captures these final strings.
		final String keepAliveTimeoutStr = BcofContext.ContextFactory.getContext().getProperty("bmg.server.keepAliveTimeOut");
		final String maxKeepAliveRequestsStr = BcofContext.ContextFactory.getContext().getProperty("bmg.server.maxKeepAliveRequests");
		// The code expects Tomcat's servlet factory; any other server factory fails this cast with
		// ClassCastException.
		TomcatServletWebServerFactory tomcat = (TomcatServletWebServerFactory)factory;
		tomcat.addConnectorCustomizers(new TomcatConnectorCustomizer(){
			@Override
			public void customize(Connector connector){			
				int keepAliveTimeout = 30000;
				// A null or empty property keeps the default. A non-numeric value such as "30s",
				// or one that is only spaces, passes this check and then throws
				// NumberFormatException.
				if(StringUtils.isNotEmpty(keepAliveTimeoutStr)) {
					keepAliveTimeout = Integer.valueOf(keepAliveTimeoutStr);
				}
				int maxKeepAliveRequests = 10000;
				if(StringUtils.isNotEmpty(maxKeepAliveRequestsStr)) {
					maxKeepAliveRequests = Integer.valueOf(maxKeepAliveRequestsStr);
				}
				// The connector must use the NIO HTTP/1.1 protocol handler, or this cast fails.
				Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();
				protocol.setKeepAliveTimeout(keepAliveTimeout); // 设置保持长连接的最大时间
				protocol.setMaxKeepAliveRequests(maxKeepAliveRequests); // 设置长连接的最大请求数
			}
		});
		
	}

}
