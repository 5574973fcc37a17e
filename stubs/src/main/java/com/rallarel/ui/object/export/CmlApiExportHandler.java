// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object.export;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes sections of objects (CmlApiExportObject: a title, columns and rows) to a file, one table per
 * section, as CSV, HTML, XML or tab-separated text (chosen by the type, else by the file's extension).
 * Cells are the columns' export texts.
 */
public class CmlApiExportHandler {

	public enum ExportType {
		CSV("csv"), HTML("html"), XML("xml"), TEXT("txt");

		private final String extension;

		ExportType(String extension) {
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}

		/** The type of the file's extension; CSV for others. */
		public static ExportType forFile(File file) {
			String name = file.getName().toLowerCase();
			for (ExportType t : values()) {
				if (name.endsWith("." + t.extension) || (t == HTML && name.endsWith(".htm"))) {
					return t;
				}
			}
			return CSV;
		}
	}

	private final File file;
	private final ExportType type;
	private final List<CmlApiExportObject<?>> sections = new ArrayList<CmlApiExportObject<?>>();
	private LanguageLocaleEnum locale = LanguageLocaleEnum.en_US;
	private boolean showRawData;

	public CmlApiExportHandler(File file) {
		this(file, ExportType.forFile(file));
	}

	public CmlApiExportHandler(File file, ExportType type) {
		this.file = file;
		this.type = type == null ? ExportType.forFile(file) : type;
	}

	public void addObjectList(CmlApiExportObject<?> section) {
		if (section != null) {
			sections.add(section);
		}
	}

	/** The language the cells are written in. */
	public void setLocale(LanguageLocaleEnum locale) {
		this.locale = locale == null ? LanguageLocaleEnum.en_US : locale;
	}

	/** Whether cells are written unformatted (the full text, not cut). */
	public void setShowRawData(boolean showRawData) {
		this.showRawData = showRawData;
	}

	public File getFile() {
		return file;
	}

	/** Writes every section to the file (replacing it). */
	public void writeFile() throws IOException {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8))) {
			if (type == ExportType.HTML) {
				out.println("<html><head><meta charset=\"UTF-8\"></head><body>");
			} else if (type == ExportType.XML) {
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<export>");
			}
			for (CmlApiExportObject<?> section : sections) {
				writeSection(out, section);
			}
			if (type == ExportType.HTML) {
				out.println("</body></html>");
			} else if (type == ExportType.XML) {
				out.println("</export>");
			}
			if (out.checkError()) {
				throw new IOException("Could not write " + file);
			}
		}
	}

	private void writeSection(PrintWriter out, CmlApiExportObject<?> section) {
		List<CmlApiUiColumn> columns = section.getColumns();
		List<String> header = new ArrayList<String>();
		for (CmlApiUiColumn c : columns) {
			header.add(c.getName());
		}
		switch (type) {
		case HTML:
			if (section.isShowTitle()) {
				out.println("<h2>" + html(section.getTitle()) + "</h2>");
			}
			out.println("<table border=\"1\">");
			if (!section.getColumnGroups().isEmpty()) {
				out.print("<tr>");
				int col = 0;
				for (CmlColumnGroup g : section.getColumnGroups()) {
					for (; col < g.getFirstColumn(); col++) {
						out.print("<th></th>");
					}
					out.print("<th colspan=\"" + g.getColumnCount() + "\">" + html(g.getName()) + "</th>");
					col = g.getLastColumn() + 1;
				}
				out.println("</tr>");
			}
			out.print("<tr>");
			for (String h : header) {
				out.print("<th>" + html(h) + "</th>");
			}
			out.println("</tr>");
			for (CmlApiObject<?> row : section.getObjects()) {
				out.print("<tr>");
				for (CmlApiUiColumn c : columns) {
					out.print("<td>" + html(cell(c, row)) + "</td>");
				}
				out.println("</tr>");
			}
			out.println("</table>");
			break;
		case XML:
			out.println(section.isShowTitle() ? "  <section title=\"" + html(section.getTitle()) + "\">" : "  <section>");
			for (CmlApiObject<?> row : section.getObjects()) {
				out.println("    <row>");
				for (CmlApiUiColumn c : columns) {
					out.println("      <cell name=\"" + html(c.getName()) + "\">" + html(cell(c, row)) + "</cell>");
				}
				out.println("    </row>");
			}
			out.println("  </section>");
			break;
		default:
			String sep = type == ExportType.TEXT ? "\t" : ",";
			if (section.isShowTitle()) {
				out.println(field(section.getTitle()));
			}
			out.println(join(header, sep));
			for (CmlApiObject<?> row : section.getObjects()) {
				List<String> cells = new ArrayList<String>();
				for (CmlApiUiColumn c : columns) {
					cells.add(cell(c, row));
				}
				out.println(join(cells, sep));
			}
			out.println();
		}
	}

	private String cell(CmlApiUiColumn column, CmlApiObject<?> row) {
		String text = column.getStringValue(row, true, locale);
		return text == null ? "" : (showRawData ? text : text.trim());
	}

	private String join(List<String> cells, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cells.size(); i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(type == ExportType.TEXT ? cells.get(i).replace('\t', ' ') : field(cells.get(i)));
		}
		return sb.toString();
	}

	private static String field(String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0) {
			return '"' + text.replace("\"", "\"\"") + '"';
		}
		return text;
	}

	private static String html(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
