/*
 * Turns each java.util.logging record into one fixed-column text line in a LogTask: time,
 * five-wide sequence number, five-wide thread id, the logger's last name segment padded to 25, a
 * level padded to 7, then the message. The line ends with the separator and is followed by the
 * thrown exception, if any. FINER records from entering, exiting and throwing get a compact
 * method-trace form instead of the level column. getHead writes column titles and today's date in
 * the same widths, and getTail a 180-dash rule.
 */
package com.dravivik.infection.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 自己的日志格式化器
 */
public final class InfectionLogFormatter implements LogFormatter {

	private static final char SPACE = ' ';
	
	/**
	 * Line terminator put after each record and each header line; the constructor sets it to "\n".
	 */
	private String separator;
	/**
	 * Read only by getHead, which prints the current date under the column titles.
	 */
	private DateFormat dateFormat;
	
	/**
	 * Column widths: format passes the first three on, and appendMessage uses the level width.
	 */
	private int seqColumnLength = 5;
	private int threadColumnLength = 5;
	private int loggerColumnLength = 25;
	private int levelColumnLength = 7;
	

	public InfectionLogFormatter() {
		separator = "\n";
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	

	/**
	 * ENTRY, RETURN and THROW are the messages Logger.entering, exiting and throwing put on FINER
	 * records; these branches print a direction marker and Class.method instead of the level, and
	 * return before the generic path.
	 */
	protected void appendMessage(LogTask task, LogRecord rec) {
		String msg = rec.getMessage();
		if (msg == null) msg = "null";
		
		Object param[] = rec.getParameters();
		
		Level level = rec.getLevel();
		if (level == Level.FINER) {
			if (msg.startsWith("ENTRY")) {
				task.append("FINER > "); // 输入参数信息
				task.append(methodString(rec));
				// An entering call with no arguments leaves parameters null and prints "()";
				// otherwise it prints something like Foo.bar(1, null).
				if (param == null) {
					task.append("()");
				}
				else {
					task.append('(');
					int i, n = param.length;
					for (i=0; i<n; i++) {
						if (i > 0) task.append(", ");
						task.append(paramString(param[i]));
					}
					task.append(')');
				}
				return;
			}
			
			if (msg.startsWith("RETURN")) {
				task.append("FINER < "); // 返回参数信息
				task.append(methodString(rec));
				// Without a result this gives "Foo.bar RETURN"; with one, only the first parameter
				// follows.
				if (param == null || param.length < 1) {
					task.append(" RETURN");
				}
				else {
					task.append(" RETURN ");
					task.append(paramString(param[0]));
				}
				return;
			}
			
			if (msg.equals("THROW")) {
				task.append("FINER ! "); // 错误信息
				task.append(methodString(rec));
				task.append(" THROW");
				return;
			}
		}
		
		String levelName = level.getName();
		int n = levelName.length();
		// The level column plus its space comes to eight chars: WARNING (7) is appended whole and
		// then a space, INFO (4) gets 7 - 4 + 1 = 4 blanks, and a longer custom name is cut to 7.
		if (n >= levelColumnLength) {
			task.append(levelName, 0, levelColumnLength);
			task.append(' ');
		}
		else {
			task.append(levelName);
			task.appendBlank(levelColumnLength - n + 1);
		}
		task.append(msg, param);
	}
	
	protected String paramString(Object param) {
		if (param == null)
			return "null"; 
		else
			return param.toString();
	}
	
	/**
	 * Keeps only the simple class name and adds the method, so com.x.Foo and bar give Foo.bar; a
	 * null class yields ".bar", and a null method yields just the class.
	 */
	protected String methodString(LogRecord rec) {
		String s = rec.getSourceClassName();
		if (s == null) {
			s = "";
		}
		else {
			int n = s.lastIndexOf('.'); // only class name
			if (n >= 0) s = s.substring(n + 1);
		}
		String name = rec.getSourceMethodName();
		if (name != null) s = s + '.' + name;
		return s;
	}
	
	/**
	 * Shows only the part after the last dot, cut or padded to len: com.a.b.MyLogger with len 25
	 * gives MyLogger and 17 blanks, and a null name prints "null", padded the same way.
	 */
	protected void appendLogger(LogTask task, String name, int len) {
		int pos = 0;
		if (name == null) {
			name = "null";
		}
		else {
			int n = name.lastIndexOf('.');
			if (n >= 0) pos = n + 1;
		}
		int end = name.length();
		int n = end - pos;
		if (n >= len) {
			end = pos + len;
			task.append(name, pos, end);
		}
		else {
			task.append(name, pos, end);
			task.appendBlank(len - n);
		}
	}

	/**
	 * Cuts or right-pads with spaces to exactly len chars, treating null as empty, so the titles
	 * line up with format's columns; "Time" to 13 gets nine trailing spaces.
	 */
	private static String lengthString(String s, int len) {
		if (s == null) s = "";
		int ori = s.length();
		if (ori > len) {
			return s.substring(0, len);
		}
		else if (ori < len) {
			int n = len - ori;
			char ch[] = new char[n];
			Arrays.fill(ch, SPACE);
			return s + new String(ch);
		}
		return s;
	}

	
	// 日志文件头部信息
	public String getHead(Handler h) {
		StringBuffer sbuf = new StringBuffer();
		// 日志文件说明如下：
		sbuf.append("-------------------------------------------------------------------------------------------------------------------------------");
		sbuf.append(separator);
		Date date = new Date();
		String dateStr = dateFormat.format(date);
		
		sbuf.append(lengthString("Time", 13));				// 日志时间
		sbuf.append(lengthString(" Seq.", 6));				// 日志顺序号
		sbuf.append(lengthString("Thrd.", 6));				// 线程ID
		sbuf.append(lengthString("Logger", 26));	// 日志记录器名称
		sbuf.append(lengthString("Level", 8));		// 日志级别
		sbuf.append("Message"); 				// 日志信息
		sbuf.append(separator);
		sbuf.append("+ ");
		sbuf.append(dateStr);
		// The dash groups after the date mark the widths of the sequence, thread, logger, level
		// and message columns.
		sbuf.append(" ----- ----- ------------------------- ------- --------------------------------------------------------------------");
		sbuf.append(separator);
		return sbuf.toString();
	}

	public String getTail(Handler h) {
		char ch[] = new char[180]; // 做分隔符使用
		Arrays.fill(ch, '-');
		String sepStr = new String(ch);
		return sepStr;
	}
	
	public void format(LogTask task) {
		LogRecord rec = task.record;
		// A task with no record produces no output.
		if (rec == null) return;
		
		long seq = rec.getSequenceNumber(); // 顺序号
		int tid = rec.getThreadID();        // 所处线程的ID
		String name = rec.getLoggerName();  // 记录器名称
		Throwable error = rec.getThrown();
		
		task.appendTime(rec.getMillis());
		task.append(SPACE);
		task.appendNumber(seq, seqColumnLength);
		task.append(SPACE);
		task.appendNumber(tid, threadColumnLength);
		task.append(SPACE);
		
		appendLogger(task, name, loggerColumnLength);	
		task.append(SPACE);
		
		appendMessage(task, rec); // 消息
		
		task.append(separator);

		if (error != null) task.append(error, separator);
	}

}
