// Stand-in for the JACOB bridge's ActiveXComponent: no COM here, so a ProgID names a stand-in
// class in this registry, and any other ProgID fails as a class that is not installed.
package com.jacob.activeX;

import com.jacob.com.Dispatch;

import java.util.Map;
import java.util.function.Supplier;

public class ActiveXComponent extends Dispatch
{
	private static final Map<String, Supplier<Object>> REGISTRY = Map.of(
			"IEHTTPAnalyzer.HTTPAnalyzerAddOn", analyzer.AddOn::new,
			"HttpAnalyzerStd.HTTPAnalyzerStandAlone", analyzer.StandAlone::new,
			"MSXML2.XMLHttp", msxml.XMLHttp::new);

	public ActiveXComponent(String progId)
	{
		super(create(progId));
	}

	private static Object create(String progId)
	{
		Supplier<Object> stub = REGISTRY.get(progId);
		if (stub == null)
		{
			throw new RuntimeException("Class not registered: " + progId);
		}
		return stub.get();
	}

	public Dispatch getObject()
	{
		return this;
	}
}
