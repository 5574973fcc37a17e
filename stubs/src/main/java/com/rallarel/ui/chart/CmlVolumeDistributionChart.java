// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.methodobjects.ScVolumeStorageTypeClassDistribution;

/** A pie of a volume's active space over the storage type classes it lies on, in GB. */
public class CmlVolumeDistributionChart extends CmlChart
{
    private static final long serialVersionUID = 1L;

    public CmlVolumeDistributionChart(RallarelApiObject[] distribution)
    {
        super(createChart(distribution));
    }

    private static JFreeChart createChart(RallarelApiObject[] distribution)
    {
        DefaultPieDataset<String> dataset = new DefaultPieDataset<String>();
        if (distribution != null)
        {
            for (RallarelApiObject part : distribution)
            {
                if (part == null)
                {
                    continue;
                }
                double gb = CmlChartData.number(part, ScVolumeStorageTypeClassDistribution.gDiskSpaceActive);
                String name = part.getInstanceName() == null ? part.getInstanceId() : part.getInstanceName();
                if (!Double.isNaN(gb))
                {
                    dataset.setValue(name == null ? "" : name, gb);
                }
            }
        }
        return ChartFactory.createPieChart(null, dataset, true, true, false);
    }
}
