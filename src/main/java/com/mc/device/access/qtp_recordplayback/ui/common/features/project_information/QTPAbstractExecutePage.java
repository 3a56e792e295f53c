package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.google.common.collect.Ordering;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mc.common.resource.Messages;
import com.mc.device.access.projectHelper.ProjectInformationHelper;
import com.mc.device.access.qtp_recordplayback.QTPValidationException;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPageBasePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableColumn;

public abstract class QTPAbstractExecutePage<T extends QTPAbstractCommandModel> extends QTPCommandPageBasePanel<QTPAbstractExecuteCommandModel> {

    public static final String SELECT_PROJECT = "Select project";
    private static final long serialVersionUID = 1L;
    protected JPanel m_outerPanel;
    protected JComboBox m_projectComboBox;
    protected JComboBox m_executeItemsComboBox;
    protected JLabel m_executeTypeLabel;
    protected JTable m_parameterTable;
    protected JLabel m_tableTitle;
    protected JLabel m_projectLabel;
    protected JTextArea m_errorText;
    protected JPanel m_tablePanel;
    protected JCheckBox m_saveResultsCheckBox;

    protected QTPParametersTableModel m_qtpParametersTableModel;

    protected QTPAbstractExecutePage() {
        this(null);
    }

    protected abstract void handleActionSelectionChanged(ActionEvent e);

    /**
     * @param qtpExecuteActionCommandModel the command model backing this page
     */
    public QTPAbstractExecutePage(QTPAbstractExecuteCommandModel qtpExecuteActionCommandModel) {
        super(qtpExecuteActionCommandModel);
        $$$setupUI$$$();
        m_commandModel = qtpExecuteActionCommandModel;
    }

    protected ProjectInformationHelper getProjectInformationHelper() {
        return m_commandModel.getProjectInformationHelper();
    }

    public void initGUI() {
        m_executeTypeLabel.setText(typeLabel());
        m_tableTitle.setText("Parameter values");

        initParametersTable();

        m_projectLabel.setText(Messages.MSG_COMPONENT_PROJECT);

        // If we are in Edit mode, we display the read-view only
        // Otherwise, we display the project drop-down info
        if (m_commandModel.isEditMode()) {
            initForViewOnlyMode();
        } else {
            HashMap<Integer, String> publishedProjects = getProjectInformationHelper().getPublishedProjects();
            initProjectComboBox(publishedProjects);

            m_executeItemsComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleActionSelectionChanged(e);
                    fireElementMetadataChanged();
                }
            });
            m_executeItemsComboBox.setRenderer(new ComboBoxToolTipRenderer());
        }
    }

    public void makeReadOnly() {
        m_projectComboBox.setEnabled(false);
        m_executeItemsComboBox.setEnabled(false);
        m_qtpParametersTableModel.setEditable(false);
        m_saveResultsCheckBox.setEnabled(false);
    }

    public void initForViewOnlyMode() {

        m_projectComboBox.addItem(m_commandModel.m_projectName);
        m_projectComboBox.setSelectedIndex(0);
        m_projectComboBox.setEnabled(false);
        m_saveResultsCheckBox.setEnabled(false);
        m_saveResultsCheckBox.setSelected(m_commandModel.m_saveResultsToKDAResultsPortal);

        m_qtpParametersTableModel.setParameters(m_commandModel.getParameters());

    }

    protected void initProjectComboBox(HashMap<Integer, String> publishedProjects) {
        // Add the un-editable first item (which prompts the user to select a
        // project)
        ProjectItem promptItem = new ProjectItem(SELECT_PROJECT, Integer.MIN_VALUE);
        m_projectComboBox.addItem(promptItem);

        //Copy the project information into a Set so that they can be sorted alphabetically.
        Set<ProjectItem> projectItemsList = new TreeSet<ProjectItem>(Ordering.usingToString().compound(new Comparator<ProjectItem>() {
            public int compare(ProjectItem o1, ProjectItem o2) {
                return Integer.valueOf(o1.m_projectNumber).compareTo(o2.m_projectNumber);
            }
        }));
        for (Map.Entry<Integer, String> entry : publishedProjects.entrySet()) {
            ProjectItem pi = new ProjectItem(entry.getValue(), entry.getKey());
            projectItemsList.add(pi);
        }

        //Put the project information into the comboboxmodel
        for (ProjectItem projectItem : projectItemsList) {
            m_projectComboBox.addItem(projectItem);
        }

        m_projectComboBox.addActionListener(new ActionListener() {
            /**
             * Resets the dependent controls when a project is selected and, for a real project,
             * lets the page react to the new selection.
             */
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                ProjectItem selectedProject = (ProjectItem) cb.getSelectedItem();
                final String projectName = selectedProject.m_projectName;

                /*
                 * In all cases, we begin by emptying the action combobox
                 * (m_executeItemsComboBox), the table model that holds the
                 * parameters, etc. This will allow the user to select a new
                 * project and have everything reset so that no stale data is
                 * left behind.
                 */
                m_executeItemsComboBox.removeAllItems();
                m_qtpParametersTableModel.resetExecuteParameters();

                if (!projectName.equals(SELECT_PROJECT)) {
                    handleProjectSelectionChanged(projectName);
                    fireElementMetadataChanged();
                }
            }
        });
    }

    public void populateErrorMessage(String errorMessage) {
        m_errorText.setText(errorMessage);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<< DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        m_outerPanel = new JPanel();
        m_outerPanel.setLayout(new FormLayout("fill:d:noGrow,fill:323px:noGrow", "top:65px:noGrow,center:max(d;4px):noGrow,center:22px:noGrow,center:max(d;4px):noGrow,top:8dlu:noGrow,fill:max(p;4px):grow"));
        m_outerPanel.setBackground(new Color(-1));
        m_outerPanel.setPreferredSize(new Dimension(300, 400));
        final JPanel projectPanel = new JPanel();
        projectPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:noGrow,left:4dlu:noGrow,fill:250px:noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:21px:noGrow,top:10px:noGrow,center:20px:noGrow"));
        projectPanel.setBackground(new Color(-1));
        projectPanel.setMaximumSize(new Dimension(168, 61));
        CellConstraints cc = new CellConstraints();
        m_outerPanel.add(projectPanel, cc.xywh(1, 1, 2, 2));
        m_projectLabel = new JLabel();
        m_projectLabel.setText("<Project>");
        projectPanel.add(m_projectLabel, cc.xy(3, 3));
        m_projectComboBox = new JComboBox();
        m_projectComboBox.setBackground(new Color(-1));
        m_projectComboBox.setEditable(false);
        m_projectComboBox.setPreferredSize(new Dimension(300, 24));
        projectPanel.add(m_projectComboBox, cc.xy(5, 3));
        m_executeTypeLabel = new JLabel();
        m_executeTypeLabel.setText("<Action>");
        projectPanel.add(m_executeTypeLabel, cc.xy(3, 5));
        m_executeItemsComboBox = new JComboBox();
        m_executeItemsComboBox.setBackground(new Color(-1));
        m_executeItemsComboBox.setEditable(false);
        m_executeItemsComboBox.setPreferredSize(new Dimension(300, 24));
        projectPanel.add(m_executeItemsComboBox, cc.xy(5, 5));
        m_tablePanel = new JPanel();
        m_tablePanel.setLayout(new FormLayout("fill:10px:noGrow,fill:d:grow", "center:d:noGrow,top:4dlu:noGrow,fill:129px:noGrow,top:4dlu:noGrow,center:d:grow"));
        m_tablePanel.setBackground(new Color(-1));
        m_tablePanel.setVisible(true);
        m_outerPanel.add(m_tablePanel, cc.xy(2, 6));
        m_tableTitle = new JLabel();
        m_tableTitle.setBackground(new Color(-1));
        m_tableTitle.setText("<Parameter values>\"");
        m_tablePanel.add(m_tableTitle, new CellConstraints(2, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 10, 0, 0)));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setBackground(new Color(-1));
        scrollPane1.setPreferredSize(new Dimension(300, 100));
        scrollPane1.setRequestFocusEnabled(true);
        scrollPane1.setVerticalScrollBarPolicy(21);
        m_tablePanel.add(scrollPane1, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));
        m_parameterTable = new JTable();
        m_parameterTable.setAutoResizeMode(3);
        m_parameterTable.setFillsViewportHeight(false);
        m_parameterTable.setPreferredScrollableViewportSize(new Dimension(300, 250));
        m_parameterTable.setPreferredSize(new Dimension(300, 250));
        scrollPane1.setViewportView(m_parameterTable);
        m_errorText = new JTextArea();
        m_errorText.setBackground(new Color(-1));
        m_errorText.setEditable(false);
        m_errorText.setForeground(Color.red);
        m_errorText.setLineWrap(true);
        m_errorText.setMinimumSize(new Dimension(0, 30));
        m_errorText.setPreferredSize(new Dimension(0, 30));
        m_errorText.setText("  ");
        m_errorText.setWrapStyleWord(true);
        m_tablePanel.add(m_errorText, cc.xy(2, 5, CellConstraints.FILL, CellConstraints.FILL));
        m_saveResultsCheckBox = new JCheckBox();
        m_saveResultsCheckBox.setActionCommand("");
        m_saveResultsCheckBox.setBackground(new Color(-1));
        m_saveResultsCheckBox.setLabel("Save results to KDA results portal ");
        m_saveResultsCheckBox.setSelected(true);
        m_saveResultsCheckBox.setText("Save results to KDA results portal ");
        m_outerPanel.add(m_saveResultsCheckBox, new CellConstraints(2, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP, new Insets(0, 10, 0, 0)));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return m_outerPanel;
    }

    class ProjectItem {
        int m_projectNumber;
        String m_projectName;

        ProjectItem(String projectName, int projectNumber) {
            m_projectName = projectName;
            m_projectNumber = projectNumber;
        }

        @Override
        public String toString() {
            return m_projectName;
        }
    }

    public void initParametersTable() {
        // If we are in Edit mode (that is, viewing the data of a KDA action),
        // we don't
        // want the user to be able to add or remove rows to the parameters
        // table.
        boolean isTableEditable = !m_commandModel.isEditMode();
        m_qtpParametersTableModel = new QTPParametersTableModel(isTableEditable);
        m_parameterTable.setModel(m_qtpParametersTableModel);
        m_parameterTable.setCellSelectionEnabled(true);
        m_parameterTable.setRowHeight(22);
        m_parameterTable.getTableHeader().setReorderingAllowed(false);
        TableColumn column = m_parameterTable.getColumnModel().getColumn(0);
        column.setMinWidth(115);
        column.setMaxWidth(115);
    }

    protected void handleProjectSelectionChanged(String projectName) {
        m_qtpParametersTableModel.resetExecuteParameters();
    }

    public abstract String getPageName();

    @Override
    protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType) {
    }

    public void cleanup() {
    }

    protected abstract String typeLabel();

    protected void displayTooManyParametersMessage(int parametersCount, int maxSupportedParameters, String executeType) {
        if (parametersCount > maxSupportedParameters) {
            String warningMsg = "Only the first " + maxSupportedParameters + " parameters from the " + executeType + " can be set here. The default value will be " + "used for the remaining parameters.";
            m_errorText.setText(warningMsg);
        }
    }

    protected void validateData() throws QTPValidationException {
        //If a project is not selected, an error is thrown.
        if (m_projectComboBox.getSelectedItem().toString().equals(Messages.MSG_COMPONENT_SELECT_A_PROJECT)) {
            String message = "A project must be selected.";
            throw new QTPValidationException(message);
        }
    }

    /**
     * Updates the CommandModel from the view.
     */
    protected void updateModelFromView() {
        ProjectItem selectedProject = (ProjectItem) m_projectComboBox.getSelectedItem();
        final String projectName = selectedProject.m_projectName;

        if (!SELECT_PROJECT.equals(projectName)) {
            m_commandModel.m_projectName = projectName;
            m_commandModel.m_projectID = selectedProject.m_projectNumber;
            m_commandModel.setParameters(m_qtpParametersTableModel.getParameters());
            m_commandModel.m_saveResultsToKDAResultsPortal = m_saveResultsCheckBox.isSelected();
        }

    }

    private void createUIComponents() {
    }

    public class ComboBoxToolTipRenderer extends BasicComboBoxRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                if (list != null && list.getSelectedValue() != null) {
                    list.setToolTipText(list.getSelectedValue().toString());
                }
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());

            return this;
        }
    }
}
