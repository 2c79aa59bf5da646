<#import "mx_lib.ftl" as lib>
/**
  ******************************************************************************
  * @file    ${family?lower_case}xx_hal_msp.c
  * @brief   This file provides code for the MSP Initialization
  *          and de-Initialization codes.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#include "main.h"

/**
  * Initializes the Global MSP.
  */
void HAL_MspInit(void)
{
<#if clock??>
<#list clock as clk>
<#if clk?has_content>
  ${clk}();
</#if>
</#list>
</#if>
<#if systemVectors??>
<@lib.nvic systemVectors "  "/>
</#if>
}
