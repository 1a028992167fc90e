package com.dravivik.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.dravivik.project.common.VersionComparator;
import com.dravivik.project.impl.InfectionProject;
import com.dravivik.project.impl.InfectionRepository;
import com.dravivik.project.mvn.MvnProject;
import com.dravivik.project.mvn.MvnRepository;
import com.dravivik.project.swing.ProjectNode;
import com.dravivik.project.swing.ProjectTreeTable;
import com.dravivik.project.swing.ProjectTreeTableModel;

/**
 * The project model: version ordering and the tree table model.
 */
public class ProjectModelTest {

	@Test
	public void versionsAreOrdered() {
		List<String> versions = new ArrayList<String>(Arrays.asList(
				"1.10", "2.0.RC2", "1.2.1", "1.9", "2.0.RC1", "1.2", "2.0"));
		Collections.sort(versions, VersionComparator.INSTANCE);
		// numeric segments by value (1.9 < 1.10), others as text (RC1 < RC2), the shorter version lower
		assertEquals(Arrays.asList("1.2", "1.2.1", "1.9", "1.10", "2.0", "2.0.RC1", "2.0.RC2"), versions);
		assertEquals(0, VersionComparator.compareVersion("3.1", "3.1"));
		assertTrue(VersionComparator.compareVersion(null, "1") < 0);
	}

	@Test
	public void treeTableModelShowsTwoProjects() {
		InfectionProject infection = new InfectionProject(new InfectionRepository("local"),
				"com.dravivik", "infection", "2.0") {
			{
				setTitle("Infection");
				setType("jar");
			}
		};
		MvnProject junit = new MvnProject(new MvnRepository("central"), "junit", "junit", "4.13.2");
		final ProjectNode first = new ProjectNode(infection);
		first.setSelected(true);
		final Date time = new Date(0);
		first.setTime(time);
		final ProjectNode second = new ProjectNode(junit);

		ProjectTreeTableModel model = new ProjectTreeTableModel() {
			{
				nodeList.add(first);
				nodeList.add(second);
			}
		};
		ProjectTreeTable table = new ProjectTreeTable();
		table.setModel(model);

		assertEquals(2, table.getRowCount());
		assertEquals(ProjectTreeTableModel.COLUMN_COUNT, table.getColumnCount());
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE, "com.dravivik", "infection", "2.0", "Infection", time),
				row(model, 0));
		assertEquals(Arrays.asList(Boolean.FALSE, Boolean.FALSE, "junit", "junit", "4.13.2", null, null),
				row(model, 1));
		assertNull(model.getValueAt(2, ProjectTreeTableModel.COL_GROUP_ID));
		assertEquals("jar", infection.getType());
	}

	private static List<Object> row(ProjectTreeTableModel model, int r) {
		List<Object> values = new ArrayList<Object>();
		for (int c = 0; c < model.getColumnCount(); c++) {
			values.add(model.getValueAt(r, c));
		}
		return values;
	}
}
