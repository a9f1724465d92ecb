/*
 * Converts a chart position and a click target into a report id using nested when blocks;
 * positions 0 to 2 each own a run of four ids starting at 101.
 */
package com.huawei.vassistant.fusion.views.musicchart

object MusicChartReportConstants {

    // Maps the chart position and the clicked target to a report id, -1 if there is none
    fun getReportId(currentPosition: Int, clickWhere: Int):Int{
        return when(currentPosition){
            0->{
                when(clickWhere){
                    0->101
                    1->102
                    2->103
                    // Target 3 has no entry and gives -1, for example; position 1 with target 4
                    // gives 108.
                    4->104
                    else->-1
                }
            }
            1->{
                when(clickWhere){
                    0->105
                    1->106
                    2->107
                    4->108
                    else->-1
                }
            }
            2->{
                when(clickWhere){
                    0->109
                    1->110
                    2->111
                    4->112
                    else->-1
                }
            }
            else-> -1
        }
    }
}
