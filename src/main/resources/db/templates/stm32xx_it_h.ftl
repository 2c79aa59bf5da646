<#import "mx_lib.ftl" as lib>
/**
  ******************************************************************************
  * @file    ${family?lower_case}xx_it.h
  * @brief   This file contains the headers of the interrupt handlers.
  ******************************************************************************
  */
#ifndef __${family?upper_case}xx_IT_H
#define __${family?upper_case}xx_IT_H

<#list nvic as v>
void ${lib.handler(v.name)}(void);
</#list>

#endif /* __${family?upper_case}xx_IT_H */
