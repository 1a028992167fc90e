package com.dravivik.infection.log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 日志装饰器
 *
 * 为日志输出定义头部和尾部
 *
 */
public interface LogDecorator {

	// 输出头部信息
	public void writeHeader(OutputStream out) throws IOException;
	
	// 输出尾部信息
	public void writeFooter(OutputStream out) throws IOException;
	
}
