<#import "mx_lib.ftl" as lib>
/**
  ******************************************************************************
  * @file    ${name?lower_case}.c
  * @brief   This file provides code for the configuration
  *          of the ${name} instances.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#include "${name?lower_case}.h"

<#list IPdatas as ipd>
<#list ipd.configModelList as cm>
<@lib.handles cm.methods/>
</#list>
</#list>
<#list IPdatas as ipd>
<#list ipd.configModelList as cm>
/* ${cm.instanceName} init function */
void MX_${cm.instanceName}<#if cm.halMode != "" && cm.halMode != cm.realIpName && !cm.instanceName?contains("TIM")>_${cm.halMode}</#if>_Init(void)
{
<@lib.declare cm.methods/>
<#list cm.methods as m>
<@lib.call m/>
</#list>
}

</#list>
</#list>
<#list IPdatas as ipd>
<#if ipd.configModelList?has_content>
<#assign mode = ipd.configModelList[0].halMode>
void HAL_${mode}_MspInit(${mode}_HandleTypeDef* handle)
{
<#list ipd.configModelList as cm>
<#if cm.initServices.gpio??><@lib.declare cm.initServices.gpio.methods/></#if>
  if (handle->Instance == ${cm.instanceName})
  {
<#if cm.initServices.clock??>
<#list cm.initServices.clock?split(";") as clk>
    ${clk?trim}();
</#list>
</#if>
<#if cm.initServices.gpio??>
<#assign gpioClocks = []>
<#list cm.initServices.gpio.configModels as pin><#list pin.initServices.clock as clk><#if !gpioClocks?seq_contains(clk)>
    ${clk}();
<#assign gpioClocks = gpioClocks + [clk]></#if></#list></#list>
    /* ${cm.initServices.gpio.comments} */
<#list cm.initServices.gpio.methods as m>
<@lib.call m "    "/>
</#list>
</#if>
<#if cm.initServices.nvic??>
<@lib.nvic cm.initServices.nvic/>
</#if>
  }
</#list>
}
</#if>
</#list>
